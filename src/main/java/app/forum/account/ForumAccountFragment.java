/*
 * Shows a forum module's account screen as two cards: an account card whose rows depend on whether
 * the session is signed in, and a links card for people and statistics. onCreate captures the
 * application context, and onActivityCreated reads the module id, takes the session object from
 * forumManager, hides both card views and starts LoadAccountTask. That task loads any missing
 * config and user off the main thread, then builds fresh cards, puts them into the views and
 * rebuilds the options menu. The inner classes all read the shared fields app, moduleId and
 * account, and their rows dispatch clicks by string key to activities that receive ARG_MODULE_ID.
 * Refresh and search in the options menu reuse the same fields: refresh runs the load again, and a
 * submitted query opens the search activity.
 */
package app.forum.account;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.appyet.activity.MainActivity;
import com.appyet.activity.forum.ForumConversationActivity;
import com.appyet.activity.forum.ForumMessageActivity;
import com.appyet.activity.forum.ForumPeopleActivity;
import com.appyet.activity.forum.ForumProfileActivity;
import com.appyet.activity.forum.ForumSearchActivity;
import com.appyet.activity.forum.ForumSettingsActivity;
import com.appyet.activity.forum.ForumSignInActivity;
import com.appyet.activity.forum.ForumSignUpActivity;
import com.appyet.activity.forum.ForumStatisticsActivity;
import com.appyet.context.ApplicationContext;
import com.college.football.news.app.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.core.data.forum.ForumUserSession;
import app.core.helper.BackgroundTask;
import app.core.helper.TintUtils;
import app.core.util.ColorUtils;
import app.core.util.ErrorLogger;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.LinearListView;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the SearchView listener for both query and close events, which setupSearchView
 * registers on the menu's search view.
 */
public class ForumAccountFragment extends Fragment implements SearchView.OnQueryTextListener,
        SearchView.OnCloseListener {
    /**
     * Set in onCreate, which the fragment lifecycle runs before onCreateView and
     * onActivityCreated, so every later callback and inner class can read config, forumManager and
     * preferences through it.
     */
    public ApplicationContext app;
    /**
     * Both card views are looked up on the activity in onActivityCreated and stay hidden until the
     * first successful load gives them a card.
     */
    public CardViewNative forumCard;
    public CardViewNative accountCard;
    /**
     * Read from the ARG_MODULE_ID argument and passed to every forumManager call and every
     * activity this screen launches.
     */
    public long moduleId;
    /**
     * The cards read this session's flags and user when they are built, so what they show reflects
     * its state at the moment LoadAccountTask finishes.
     */
    public ForumUserSession account;
    public SearchView searchView;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why onQueryTextSubmit checks it before
     * collapsing.
     */
    public MenuItem searchItem = null;
    /**
     * Holds the most recent load so that refresh can tell whether one is still running.
     */
    public ForumAccountFragment.LoadAccountTask loadTask;

    /**
     * Runs the sign-out on a background thread after the user confirms in the account card's
     * dialog.
     */
    public class SignOutCleanupTask extends BackgroundTask<Void, Void, Void> {
        /**
         * Records what logout returned for this module.
         */
        public boolean hasChanged;

        @Override
        public Void doInBackground(Void... params) {
            // Logout runs first and resetSession second, so the manager's session is reset even
            // when logout reports no change.
            hasChanged = ForumAccountFragment.this.app.forumManager.logout(ForumAccountFragment.this.moduleId);
            ForumAccountFragment.this.app.forumManager.resetSession();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Only checks that the fragment is still attached; the screen itself is reloaded by
            // the dialog handler, not here.
            try {
                if (!ForumAccountFragment.this.isAdded()) {
                    return;
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Void... params) {
        }
    }

    /**
     * List card of forum-wide links; it can be empty when neither people nor statistics is enabled
     * for the account.
     */
    public class ForumLinksCard extends CardWithList {
        public List<ListObject> items;

        public ForumLinksCard(Context ctx) {
            super(ctx);
        }

        @Override
        public int getChildLayoutId() {
            // Uses the same row layouts as the account card, picked by theme, so rows on both
            // cards look alike.
            return ForumAccountFragment.this.app.configManager.isDarkTheme()
                        ? R.layout.forum_account_cardwithlist_item_dark
                        : R.layout.forum_account_cardwithlist_item_light;
        }

        @Override
        public CardHeader initCardHeader() {
            // No avatarUrl is set on this header, so its icon is always hidden when the header
            // view is set up.
            ForumLinksCard.ForumHeaderItem header = new ForumHeaderItem(getContext());
            header.setTitle(ForumAccountFragment.this.getString(R.string.forum));
            return header;
        }

        @Override
        public List<ListObject> initChildren() {
            // Rebuilt on every call, and rows are added people first, then statistics; the key
            // strings must match those tested in ForumLinkRow's click handler.
            items = new ArrayList<>();
            if (ForumAccountFragment.this.account.isPeopleEnabled()) {
                ForumLinksCard.ForumLinkRow row = new ForumLinkRow(this);
                row.title = ForumAccountFragment.this.getString(R.string.people);
                row.key = "PEOPLE";
                row.iconRes = R.drawable.account_outline;
                items.add(row);
            }
            if (ForumAccountFragment.this.account.isStatisticsEnabled()) {
                ForumLinksCard.ForumLinkRow row = new ForumLinkRow(this);
                row.title = ForumAccountFragment.this.getString(R.string.statistics);
                row.key = "STATISTICS";
                row.iconRes = R.drawable.label_variant_outline;
                items.add(row);
            }
            return items;
        }

        @Override
        public View setupChildView(int idx, ListObject dataModel, View row, ViewGroup parent) {
            // Assumes the child layout contains row_label, row_value and icon; a missing id would
            // make the calls below fail with a null view.
            TextView labelTextView = row.findViewById(R.id.row_label);
            TextView valueTextView = row.findViewById(R.id.row_value);
            ImageView picImageView = row.findViewById(R.id.icon);
            ForumLinkRow model = (ForumLinkRow) dataModel;
            labelTextView.setText(model.title);
            // initChildren never assigns value, so this shows empty text for these rows.
            valueTextView.setText(model.value);
            picImageView.setImageResource(model.iconRes);
            // Tints the icon with the value text's color so the icon follows the theme layout's
            // text color.
            picImageView.setColorFilter(valueTextView.getCurrentTextColor());
            return row;
        }

        @Override
        public void initCard() {
        }

        /**
         * Header that shows an avatar image only when avatarUrl is set, and a themed title.
         */
        public class ForumHeaderItem extends CardHeader {
            public String avatarUrl;

            public ForumHeaderItem(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public void setupInnerViewElements(ViewGroup rootView, View view) {
                // Each view lookup is null-checked, so a header layout without the icon or the
                // title still renders the parts it has.
                if (view != null) {
                    SimpleDraweeView avatarImageView = view.findViewById(R.id.card_header_ico);
                    if (avatarImageView != null) {
                        // An empty or null URL hides the icon rather than loading a placeholder.
                        if (TextUtils.isEmpty(avatarUrl)) {
                            avatarImageView.setVisibility(View.GONE);
                        } else {
                            try {
                                // Passing the old controller lets Fresco reuse it when the header
                                // is bound again; failures in parsing or building are logged so
                                // the title below is still set.
                                avatarImageView.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl))
                                        .build())
                                        .setAutoPlayAnimations(false)
                                        .setOldController(avatarImageView.getController())
                                        .build());
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                    }

                    // mTitle is the header text; the color comes from the theme, dark or light.
                    TextView e = view.findViewById(R.id.card_header_title);
                    // Reached even when avatar loading threw, because that exception is caught
                    // above.
                    if (e != null) {
                        e.setText(mTitle);
                        if (ForumAccountFragment.this.app.configManager.isDarkTheme()) {
                            e.setTextColor(ForumAccountFragment.this.app.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            e.setTextColor(ForumAccountFragment.this.app.getResources().getColor(R.color.theme_light_title));
                        }
                    }

                }
            }
        }

        /**
         * Row of the links card; key selects the screen a click opens.
         */
        public class ForumLinkRow extends DefaultListObject {
            public String key;
            public int iconRes;
            public String value;
            public String title;

            public ForumLinkRow(Card parentCard) {
                super(parentCard);
                // Registered in the constructor, so every row created in initChildren is clickable
                // without further setup.
                initClickHandler();
            }

            public final void initClickHandler() {
                // Matches the key exactly: STATISTICS opens the statistics screen, PEOPLE opens
                // the people screen, and any other key does nothing.
                setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(LinearListView parent, View view, int position, ListObject dataModel) {
                        ForumAccountFragment.ForumLinksCard.ForumLinkRow forumLinkRow = (ForumAccountFragment.ForumLinksCard.ForumLinkRow) dataModel;
                        if (forumLinkRow.key.equals("STATISTICS")) {
                            Intent intent = new Intent(ForumAccountFragment.this.app, ForumStatisticsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", ForumAccountFragment.this.moduleId);
                            ForumAccountFragment.this.app.startActivity(intent);
                        } else {
                            if (forumLinkRow.key.equals("PEOPLE")) {
                                Intent intent2 = new Intent(ForumAccountFragment.this.app, ForumPeopleActivity.class);
                                intent2.putExtra("ARG_MODULE_ID", ForumAccountFragment.this.moduleId);
                                ForumAccountFragment.this.app.startActivity(intent2);
                            }
                        }
                    }
                });
            }
        }

    }
    /**
     * Account card; its rows switch between sign-in actions and account actions according to the
     * session's signed-in state.
     */
    public class ForumAccountCard extends CardWithList {
        public List<ListObject> items;

        public ForumAccountCard(Context ctx) {
            super(ctx);
        }

        @Override
        public int getChildLayoutId() {
            return ForumAccountFragment.this.app.configManager.isDarkTheme()
                        ? R.layout.forum_account_cardwithlist_item_dark
                        : R.layout.forum_account_cardwithlist_item_light;
        }

        @Override
        public CardHeader initCardHeader() {
            ForumAccountCard.ForumAccountHeader header = new ForumAccountHeader(getContext());
            // Example: signed in with userName "sam" gives the title "sam" and that user's avatar,
            // while signed in with an empty userName falls back to the generic title with a null
            // avatarUrl, so the header shows the default avatar.
            if ((ForumAccountFragment.this.account.isSignedIn()) && (!TextUtils.isEmpty(ForumAccountFragment.this.account.user.userName))) {
                header.setTitle(ForumAccountFragment.this.account.user.userName);
                header.avatarUrl = ForumAccountFragment.this.account.user.avatarUrl;
            } else {
                header.setTitle(ForumAccountFragment.this.getString(R.string.account));
            }
            return header;
        }

        @Override
        public List<ListObject> initChildren() {
            // Example: signed out with sign-up enabled yields SIGNIN and SIGNUP; signed in with
            // messages off and conversations on yields CONVERSATION, PROFILE and SIGNOUT, in that
            // order. The card is never empty, since signed out always adds SIGNIN and signed in
            // always adds PROFILE and SIGNOUT.
            items = new ArrayList<>();
            if (!ForumAccountFragment.this.account.isSignedIn()) {
                ForumAccountCard.ForumAccountRow row = new ForumAccountRow(this);
                row.title = ForumAccountFragment.this.getString(R.string.sign_in);
                row.key = "SIGNIN";
                row.iconRes = R.drawable.account_outline;
                items.add(row);
            }
            if ((!ForumAccountFragment.this.account.isSignedIn()) && (ForumAccountFragment.this.account.isSignUpEnabled())) {
                ForumAccountCard.ForumAccountRow row = new ForumAccountRow(this);
                row.title = ForumAccountFragment.this.getString(R.string.sign_up);
                row.key = "SIGNUP";
                row.iconRes = R.drawable.account_outline;
                items.add(row);
            }
            if ((ForumAccountFragment.this.account.isSignedIn()) && (ForumAccountFragment.this.account.isMessageEnabled())) {
                ForumAccountCard.ForumAccountRow row = new ForumAccountRow(this);
                row.title = ForumAccountFragment.this.getString(R.string.messages);
                row.key = "MESSAGE";
                row.iconRes = R.drawable.message_text_outline;
                items.add(row);
            }
            if ((ForumAccountFragment.this.account.isSignedIn()) && (ForumAccountFragment.this.account.isConversationEnabled())) {
                ForumAccountCard.ForumAccountRow row = new ForumAccountRow(this);
                row.title = ForumAccountFragment.this.getString(R.string.conversations);
                row.key = "CONVERSATION";
                row.iconRes = R.drawable.message_text_outline;
                items.add(row);
            }
            if (ForumAccountFragment.this.account.isSignedIn()) {
                ForumAccountCard.ForumAccountRow row = new ForumAccountRow(this);
                row.title = ForumAccountFragment.this.getString(R.string.profile);
                row.key = "PROFILE";
                row.iconRes = R.drawable.account_outline;
                items.add(row);
            }
            if (ForumAccountFragment.this.account.isSignedIn()) {
                ForumAccountCard.ForumAccountRow row = new ForumAccountRow(this);
                row.title = ForumAccountFragment.this.getString(R.string.sign_out);
                row.key = "SIGNOUT";
                row.iconRes = R.drawable.logout_variant;
                items.add(row);
            }


            return items;
        }

        @Override
        public View setupChildView(int idx, ListObject dataModel, View row, ViewGroup parent) {
            // Binds rows exactly as the links card does: value is never assigned, and the icon
            // takes the value text's color.
            TextView labelTextView = row.findViewById(R.id.row_label);
            TextView valueTextView = row.findViewById(R.id.row_value);
            ImageView picImageView = row.findViewById(R.id.icon);
            ForumAccountRow model = (ForumAccountRow) dataModel;
            labelTextView.setText(model.title);
            valueTextView.setText(model.value);
            picImageView.setImageResource(model.iconRes);
            picImageView.setColorFilter(valueTextView.getCurrentTextColor());
            return row;
        }

        @Override
        public void initCard() {
        }

        /**
         * Unlike the links header, this one always shows an avatar, using a theme-matched default
         * drawable when no URL is set.
         */
        public class ForumAccountHeader extends CardHeader {
            public String avatarUrl;

            public ForumAccountHeader(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public void setupInnerViewElements(ViewGroup rootView, View view) {
                if (view != null) {
                    DraweeView avatarImageView = view.findViewById(R.id.card_header_ico);

                    if (avatarImageView != null) {
                        try {
                            // Without an avatar URL the themed default avatar is shown
                            if (TextUtils.isEmpty(avatarUrl)) {
                                // The default avatar is loaded through Fresco from a drawable
                                // resource, so both paths go through the same controller setup.
                                if (app.configManager.isDarkTheme()) {
                                    avatarImageView.setController(Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build())
                                            .setAutoPlayAnimations(false)
                                            .setOldController(avatarImageView.getController())
                                            .build());
                                } else {
                                    avatarImageView.setController(Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build())
                                            .setAutoPlayAnimations(false)
                                            .setOldController(avatarImageView.getController())
                                            .build());
                                }
                            } else {
                                // Uri.parse accepts any string; a bad URL shows up as a failed
                                // image load rather than as an exception here.
                                avatarImageView.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build())
                                        .setAutoPlayAnimations(false)
                                        .setOldController(avatarImageView.getController())
                                        .build());
                            }
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }

                    // Sets the title and its theme color exactly as the links header does.
                    TextView e = view.findViewById(R.id.card_header_title);
                    if (e != null) {
                        e.setText(mTitle);
                        if (ForumAccountFragment.this.app.configManager.isDarkTheme()) {
                            e.setTextColor(ForumAccountFragment.this.app.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            e.setTextColor(ForumAccountFragment.this.app.getResources().getColor(R.color.theme_light_title));
                        }
                    }

                }
            }
        }

        /**
         * Row of the account card; key selects the action a click performs.
         */
        public class ForumAccountRow extends DefaultListObject {
            public String key;
            public int iconRes;
            public String value;
            public String title;

            public ForumAccountRow(Card parentCard) {
                super(parentCard);
                initClickHandler();
            }

            public final void initClickHandler() {
                // Dispatches on the key; each launched screen gets ARG_MODULE_ID, and a key with
                // no matching branch does nothing.
                setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(LinearListView parent, View view, int position, ListObject dataModel) {
                        ForumAccountRow forumAccountRow = (ForumAccountRow) dataModel;
                        if (forumAccountRow.key.equals("MESSAGE")) {
                            Intent intent = new Intent(app, ForumMessageActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);
                        } else if (forumAccountRow.key.equals("CONVERSATION")) {
                            Intent intent = new Intent(app, ForumConversationActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);
                        } else if (forumAccountRow.key.equals("SETTINGS")) {
                            Intent intent = new Intent(app, ForumSettingsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);
                        } else if (forumAccountRow.key.equals("PEOPLE")) {
                            Intent intent = new Intent(app, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);
                        } else if (forumAccountRow.key.equals("PROFILE")) {
                            // Checks the session again at click time and reads the user name and
                            // id from account.user, which the sign-out handler sets to null.
                            if (account.isSignedIn()) {
                                Intent intent = new Intent(app, ForumProfileActivity.class);
                                intent.putExtra("ARG_MODULE_ID", moduleId);
                                intent.putExtra("ARG_USER_NAME", account.user.userName);
                                intent.putExtra("ARG_USER_ID", account.user.userId);
                                app.startActivity(intent);
                            }
                        } else if (forumAccountRow.key.equals("SIGNIN")) {
                            // Sign-in and sign-up start through the host activity with request
                            // codes 3 and 7, so their results go to the activity; this fragment's
                            // onActivityResult reacts only to 111.
                            Intent intent = new Intent(app, ForumSignInActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(intent, 3);
                        } else if (forumAccountRow.key.equals("SIGNUP")) {
                            Intent intent = new Intent(app, ForumSignUpActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(intent, 7);
                        } else if (forumAccountRow.key.equals("SIGNOUT")) {
                            // Sign-out first asks for confirmation; the null negative listener
                            // simply closes the dialog.
                            new MaterialAlertDialogBuilder(getActivity())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(getString(R.string.sign_out_prompt))
                                    .setPositiveButton(getString(R.string.yes),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Drop the session and the stored credentials
                                                    account.user = null;
                                                    // Clears the saved user name and password, which
                                                    // LoadAccountTask reads when it logs in again.
                                                    app.preferences.saveForumUserName(account, null);
                                                    app.preferences.saveForumPassword(account, null);
                                                    // execute returns at once, so reloadModule on the
                                                    // next line runs without waiting for logout and
                                                    // resetSession to finish.
                                                    new ForumAccountFragment.SignOutCleanupTask().execute();
                                                    ((MainActivity)getActivity()).reloadModule(true, false, moduleId);
                                                }
                                            })
                                    .setNegativeButton(getString(R.string.no), null)
                                    .show();
                        }
                    }
                });
            }

        }
    }

    /**
     * Loads whatever the session lacks, then rebuilds both cards on the main thread; the Boolean
     * result tells onPostExecute whether loading worked.
     */
    public class LoadAccountTask extends BackgroundTask<Void, Void, Boolean> {
        @Override
        public void onPreExecute() {
            // Called from execute, which starts in onActivityCreated or later, so the fragment's
            // view already exists.
            showProgress();
        }

        @Override
        public Boolean doInBackground(Void... params) {
            try {
                // Config is fetched only when missing, so a cached config is never refreshed here.
                if (account.config == null) {
                    app.forumManager.loadForumConfig(moduleId);
                }
                if (account.user == null) {
                    // Sign in again with the stored credentials before loading the user
                    if (!app.forumManager.isLoggedIn()) {
                        String userName = app.preferences.getForumUserName(account);
                        String password = app.preferences.getForumPassword(account);
                        app.forumManager.login(userName, password);
                    }
                    app.forumManager.loadUser(moduleId);
                }

                // Any exception from the steps above is logged and turns into false, so a partial
                // load still reports failure.
                return true;
            } catch (Exception e) {
                ErrorLogger.log(e);
                return false;
            }
        }

        @Override
        public void onProgressUpdate(Void... progress) {
        }

        @Override
        public void onPostExecute(Boolean result) {
            // The background work can finish after the fragment is detached, when getString and
            // the activity's views are no longer usable.
            if (!isAdded()) {
                return;
            }
            // A failed load keeps the cards as they were and says so; refresh tries again.
            if (!result) {
                hideProgress();
                Toast.makeText(app, R.string.forum_load_failed, Toast.LENGTH_LONG).show();
                return;
            }

            // Each load builds a new card instance whose header and rows are created from the
            // account's current state.
            ForumAccountCard newAccountCard = new ForumAccountCard(app);
            newAccountCard.init();
            // setCard is used only while the view holds no card yet; later loads pass the new card
            // to replaceCard instead.
            if (accountCard.getCard() == null) {
                accountCard.setCard(newAccountCard);
            } else {
                accountCard.replaceCard(newAccountCard);
            }
            accountCard.setVisibility(View.VISIBLE);

            // This local shadows the forumCard field, which is why the view below is reached
            // through ForumAccountFragment.this.
            ForumLinksCard forumCard = new ForumLinksCard(app);
            forumCard.init();
            if (ForumAccountFragment.this.forumCard.getCard() == null) {
                ForumAccountFragment.this.forumCard.setCard(forumCard);
            } else {
                ForumAccountFragment.this.forumCard.replaceCard(forumCard);
            }
            ForumAccountFragment.this.forumCard.setVisibility(View.VISIBLE);
            // Fades the progress bar out; ProgressHideListener then sets it to GONE.
            hideProgress();
            // The menu was built before the account loaded; search depends on it.
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments must be non-null; a Bundle without ARG_MODULE_ID yields 0 from getLong.
        moduleId = getArguments().getLong("ARG_MODULE_ID");
        account = app.forumManager.getForum(moduleId);
        // The card views are found on the activity rather than on this fragment's view, so their
        // ids must exist in the activity's view hierarchy.
        accountCard = getActivity().findViewById(R.id.card_account);
        accountCard.setVisibility(View.GONE);
        forumCard = getActivity().findViewById(R.id.card_forum);
        forumCard.setVisibility(View.GONE);
        loadTask = new LoadAccountTask();
        loadTask.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 starts a reload, and it does so whether or not loadTask is still
        // running.
        if (requestCode == 111) {
            loadTask = new LoadAccountTask();
            loadTask.execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu would not be called.
        setHasOptionsMenu(true);
        app = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_browse_option_menu, menu);

        try {
            final MenuItem refreshMenu = menu.findItem(R.id.menu_refresh);
            searchItem = menu.findItem(R.id.menu_search);
            // Search is shown when the forum allows search or the user is signed in, and only
            // inside MainActivity; refresh and search icons are tinted only in this branch.
            if ((account.isSearchEnabled() || account.isSignedIn()) && (getActivity() instanceof MainActivity)) {
                searchItem.setVisible(true);
                searchView = (SearchView) searchItem.getActionView();
                setupSearchView();

                // Icons match the action bar title color: white when the foreground for the
                // configured background is white, grey600 otherwise.
                int titleColor = ColorUtils.getForegroundColor(app.configManager.getMetadata().ActionBarBgColor);
                if (titleColor == Color.WHITE) {
                    refreshMenu.setIcon(R.drawable.refresh);
                    TintUtils.tint(app, refreshMenu, R.color.white);
                    searchItem.setIcon(R.drawable.magnify);
                    TintUtils.tint(app, searchItem, R.color.white);
                } else {
                    refreshMenu.setIcon(R.drawable.refresh);
                    TintUtils.tint(app, refreshMenu, R.color.grey600);

                    searchItem.setIcon(R.drawable.magnify);
                    TintUtils.tint(app, searchItem, R.color.grey600);
                }
            } else {
                searchItem.setVisible(false);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (app.configManager.isDarkTheme()) {
            return inflater.inflate(R.layout.forum_account_dark, null);
        }
        return inflater.inflate(R.layout.forum_account_light, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            if ((loadTask == null) || (loadTask.getStatus() == BackgroundTask.TaskStatus.FINISHED)) {
                loadTask = new LoadAccountTask();
                loadTask.execute();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onClose() {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Intent intent = new Intent(app, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);
        app.startActivity(intent);
        if ((searchItem != null) && (searchItem.isActionViewExpanded())) {
            searchItem.collapseActionView();
        }
        return true;
    }

    @Override
    public void onResume() {
        // Makes this fragment's menu items visible again whenever it resumes.
        super.onResume();
        setMenuVisibility(true);
    }

    /**
     * Safe to call after the view is gone: without a view it does nothing, and errors are logged.
     */
    public final void hideProgress() {
        try {
            if (getView() != null) {
                final ProgressBar progressBar = getView().findViewById(R.id.progress);
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                // The bar is hidden only when the fade ends, through ProgressHideListener.
                animation.setAnimationListener(new ProgressHideListener(progressBar));
                progressBar.startAnimation(animation);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Needs searchView set, which onCreateOptionsMenu does just before calling this.
     */
    public final void setupSearchView() {
        try {
            searchView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            searchView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            searchView.setIconifiedByDefault(true);
            searchView.setQueryHint(getString(R.string.search));
            SearchManager searchManager = (SearchManager) app.getSystemService(Context.SEARCH_SERVICE);
            if (searchManager != null) {
                // Searchable info comes from the host activity's component; when the search
                // service is unavailable the view keeps no searchable info.
                SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
                searchView.setSearchableInfo(info);
            }
            // Submits and closes come back to this fragment's onQueryTextSubmit and onClose.
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Unlike hideProgress there is no null check on getView; a failure is logged and the load
     * continues without a visible bar.
     */
    public final void showProgress() {
        try {
            final ProgressBar progressBar = getView().findViewById(R.id.progress);
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * A view animation changes only how the bar is drawn, so without this listener the bar would
     * reappear at full opacity once the fade ends.
     */
    public class ProgressHideListener implements Animation.AnimationListener {
        public ProgressBar progressBar;

        public ProgressHideListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
}

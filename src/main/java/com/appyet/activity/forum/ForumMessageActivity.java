package com.appyet.activity.forum;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A forum screen of the rest of the program; it opens with its extras.
 */
public class ForumMessageActivity extends AppCompatActivity {
}

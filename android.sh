#!/bin/sh
# Run by pom.xml in generate-sources.  Fetches the libraries of android.txt (g:a:v is an AAR,
# g:a:v:jar a jar) through a throwaway POM and unzips their classes into target/classes, since
# Maven puts no AAR on a class path (hence androidx.test:monitor, Robolectric's AAR, is listed).
# aapt (v1) then makes target/resources.ap_ for Robolectric, and R classes with the app's ids
# for the app and every AAR package.
set -e
command -v aapt >/dev/null || { apt-get update -qq; apt-get install -yqq aapt android-framework-res; }
mkdir -p target/r && cd target
{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>0</version><dependencies>'
  sed -E 's/^[^:]+:[^:]+:[^:]+$/&:aar/; s#(.+):(.+):(.+):(.+)#<dependency><groupId>\1</groupId><artifactId>\2</artifactId><version>\3</version><type>\4</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>#' ../android.txt
  echo '</dependencies></project>'; } > android.xml
mvn -B -q -f android.xml org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -DoutputDirectory=lib
for f in lib/*.jar; do unzip -qo $f -d classes; done
for f in lib/*.aar; do unzip -qo $f -d ${f%.aar}; unzip -qo ${f%.aar}/classes.jar -d classes; done
# what aapt v1 rejects in AAR resources written for aapt2
sed -Ei 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g; s#"@id/#"@+id/#g
  s#<attr (format="[^"]*" )?name="(android:[^"]+)"( format="[^"]*")?#<attr name="\2"#g' lib/*/res/*/*.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S ../src/main/res $(printf ' -S %s' lib/*/res) -J r -F resources.ap_ \
  --extra-packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' lib/*/AndroidManifest.xml | paste -sd:)
javac -d classes $(find r -name R.java)

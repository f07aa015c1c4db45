#!/bin/sh
# Unpacks the AAR dependencies copied to target/aar, puts their classes on the class path,
# packs the app's resources with theirs into target/resources.ap_ and the H5 bundle src/main/www
# into the assets' www.zip, for Robolectric.
set -e
T=target
rm -rf $T/aar-x && mkdir -p $T/aar-x $T/classes $T/generated-sources/r
S="" P=""
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  # the support library's resources clash with androidx's, and the classes used here need none
  case $p in android.support.*) continue;; esac
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S="$S -S $d/res" P="$P:$p"; fi
done
rm -rf $T/assets && cp -r src/main/assets $T/assets && jar -cfM $T/assets/www.zip -C src/main www
aapt package -f -m --auto-add-overlay --extra-packages "${P#:}" -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -A $T/assets -F $T/resources.ap_ -J $T/generated-sources/r
rm -f $T/generated-sources/r/com/eldevan/ehome/R.java
mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.eldevan.ehome\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/assets" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties

#!/bin/sh
# Android part of the Maven build; exec-maven-plugin runs it in generate-sources, from the
# project dir, right after dependency:build-classpath wrote the AAR files, in Maven's
# dependency order, to target/aars.txt. Needs: aapt, android-framework-res, unzip (Debian).
set -e
T=${1:-target}
rm -rf $T/aar $T/classes $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S= P=
for aar in $(tr ':' ' ' < $T/aars.txt); do
  d=$T/aar/$(basename $aar .aar)
  unzip -qo $aar -d $d
  # AAR classes onto the compile and the test class path (target/classes is on both)
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  [ -d $d/res ] && S="$S -S $d/res"
  # a library with symbols (non-empty R.txt) gets its own R class, named after its package
  [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
# aapt v1 (Debian's, API 29) rejects some aapt2-era AAR resources; rewrite them:
#  <id name="x"/>                       -> <item type="id" name="x"/>
#  <attr format=".." name="android:x"/> -> <attr name="android:x"/>  ("already defined")
#  "@id/x" used before "@+id/x"         -> "@+id/x"
#  <dimen name="x">30%</dimen>          -> <item type="dimen" format="fraction" ...>
#  <attr name="android:lStar"/> (API 31, in core's ColorStateListItem) -> a local attr
#     android_lStar: R.styleable.ColorStateListItem_android_lStar still exists, never set.
#  <macro name="m">v</macro> (material >= 1.9): inline v for each "@macro/m", drop the macro.
find $T/aar -path '*/res/values*/*.xml' -exec sed -n \
  's#.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\([<"]\\)|\2\\1|g#p' {} + > $T/macros.sed
find $T/aar -path '*/res/*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/"@id\//"@+id\//g' \
  -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#' \
  -e 's/<attr name="android:lStar"\/>/<attr format="float" name="android_lStar"\/>/g' \
  -e '/<macro name=/d' -e '/@macro\//!b' -f $T/macros.sed -f $T/macros.sed {} +
# res dirs for API 31+ may use API 31+ framework resources (here: material's Material3 /
# dynamic colours, @android:color/system_*); aapt can't resolve them: drop those dirs
rm -rf $T/aar/*/res/*-v3[1-9] $T/aar/*/res/*-v[4-9][0-9]
# app res first: aapt's first -S wins, later ones are overlays (--auto-add-overlay)
aapt package -f -m --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S \
  --extra-packages "${P#:}" -J $T/generated-sources/r -F $T/resources.ap_
# Robolectric (binary resources mode) reads this from the test class path
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
EOF

#!/bin/sh
# Run by Maven at generate-sources, after maven-dependency-plugin copied every AAR
# into target/aar/: put the AARs' classes where javac and surefire see
# them, then build R classes + the binary resource apk with aapt for Robolectric.
set -e
T=target; S=; P=
mkdir -p $T/classes/com/android/tools $T/r
for a in $T/aar/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  [ -d $d/res ] && S="$S -S $d/res"
  # library code reads its own package's R (not shipped): have aapt generate it
  [ -s $d/R.txt ] && P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
# aapt 1 rejects two aapt2-isms in AAR values: re-declaring a framework attr's format
# inside a styleable, and <id name=".."/> instead of <item type="id">
find $T/aar -path '*/res/values*/*.xml' -exec sed -i -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
aapt package -f -m --auto-add-overlay --extra-packages ${P#:} -M src/main/AndroidManifest.xml \
  -S src/main/res $S -I /usr/share/android-framework-res/framework-res.apk -J $T/r -F $T/app.ap_
javac -d $T/classes $(find $T/r -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" \
  "$PWD/$T/app.ap_" > $T/classes/com/android/tools/test_config.properties

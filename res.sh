#!/bin/sh
# Unpacks the AARs handed in by Maven (run from target/) and makes R and res.apk with aapt.
set -e
mkdir -p aar classes r
S=""
for f in "$@"; do
  n=$(basename "$f" .aar)
  unzip -qo "$f" -d "aar/$n"
  [ -f "aar/$n/classes.jar" ] && unzip -qo "aar/$n/classes.jar" -d classes
  [ -d "aar/$n/res" ] && S="$S -S aar/$n/res"
done
sed -i 's/<id /<item type="id" /' aar/*/res/values/values.xml
aapt p -fm --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F res.apk \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.preference:androidx.recyclerview:androidx.savedstate

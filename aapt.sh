#!/bin/bash
# Compiles src/main/res with every AAR's res/ into $T/resources.ap_ and R.java for the app, each module package
# that the code imports R from, and each library package; puts every AAR's classes.jar into $T/classes.
set -e
T=${1:-target}
mkdir -p $T/generated-sources/r $T/classes
S=(-S src/main/res); P=(com.daltedex.module_pixelpaint com.daltedex.business com.daltedex.permission com.daltedex.dialer.base.baseutil com.android.utils.carrack.sdk com.gbmx.aw com.compat)
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  [ -d "$d/res" ] && S+=(-S "$d/res") && sed -i 's#<id name=\("[^"]*"\)/>#<item type="id" name=\1/>#g' "$d"/res/values/values.xml 2>/dev/null || true
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$d/res" ] && P+=("$pkg")
done
extra=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_

#!/usr/bin/env bash
# Unpacks the support-library AARs (copied to target/aars by maven-dependency-plugin), puts their
# classes on the class path (target/classes), runs aapt once for R.java and target/resources.ap_,
# and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=() pkgs=(com.doutu.sdk io.rong.imkit)
[ -d src/main/res ] && res+=(-S src/main/res)
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar)
  unzip -qo "$a" -d $T/aar/$n
  [ -f $T/aar/$n/classes.jar ] && unzip -qo $T/aar/$n/classes.jar -d $T/classes || [ $? = 11 ]  # 11: an empty jar
  [ -d $T/aar/$n/res ] && [ -n "$(ls -A $T/aar/$n/res)" ] && res+=(-S $T/aar/$n/res)
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/$n/AndroidManifest.xml | head -1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
P

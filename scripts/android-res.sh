#!/usr/bin/env bash
# Unzips the AARs Maven copied (classes onto the class path, res/ to aapt), runs Debian's aapt to make
# R for the app and every R package the code names, derives ButterKnife's R2, and writes Robolectric's
# test_config.properties. Run by exec-maven-plugin at generate-sources, from the project's root.
set -eu
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "needs Debian's aapt and android-framework-res (see README)" >&2; exit 1; }
mkdir -p $T/aar $T/aar-test-classes $T/classes $T/test-classes $T/generated-sources/r
ress=() pkgs=()
for aar in $T/aars/all/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar/$name
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; fi
  out=$T/aar-test-classes; [ -f "$T/aars/main/$name.aar" ] && out=$T/classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
  done
  [ "$out" = $T/classes ] || continue
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && ress+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
# R packages the code names (com.dralaren, sdk.log and sdk.networkstate keep their committed R)
pkgs+=(com.dradador com.zalterix.sdk.live.pull com.zalterix.sdk.live.lib com.zalterix.sdk.live.chat
  com.zalterix.sdk.live.player com.zalterix.sdk.course com.zalterix.sdk.course.bplayer
  com.zalterix.sdk.course.download com.zalterix.sdk.ui com.zalterix.sdk.photoviewer com.zalterix.sdk.ucrop
  com.actionbarsherlock)
extra=$(IFS=:; echo "${pkgs[*]}")
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${ress[@]}" \
  -A src/main/assets -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
# The committed Manifest class stands for the app's permission; aapt's copy would clash
rm -f $T/generated-sources/r/com/dradador/elearning/zte/Manifest.java
# ButterKnife's R2: a final copy of the bplayer R
r=$T/generated-sources/r/com/zalterix/sdk/course/bplayer
sed 's/public final class R {/public final class R2 {/' $r/R.java > $r/R2.java
# Robolectric's test config
root=$(pwd)
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<CFG
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=com.dradador.elearning.zte
CFG

#!/usr/bin/env bash
# Puts the AARs that Maven copied to target/aar on the class path and makes R with Debian's aapt:
# each AAR's classes.jar is unzipped into target/classes, and one aapt run over the app's res/
# and every AAR's res/ writes R for the app and each AAR package, plus the resource table that
# Robolectric loads (named in test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aars $t/generated-sources/r && mkdir -p $t/aars $t/classes $t/generated-sources/r
res=() pkgs=()
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$t/aars/$name
  unzip -qo "$aar" -d "$d"
  # exit code 11: a jar that holds nothing outside META-INF
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ ! -f "$jar" ] || unzip -qo "$jar" -d $t/classes -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # The support libraries' resources clash with AndroidX's; their classes alone are needed.
  case "$pkg" in android.support*|android.arch*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); pkgs+=("$pkg"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
mkdir -p $t/classes/com/android/tools
cat > $t/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ic.gfasaudiarabia1
PROPS

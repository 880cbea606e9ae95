#!/bin/sh
# Makes R.java for the app and each library package, and the resource table that Robolectric
# reads, from the app's res and each unpacked AAR's res, with Debian's aapt (Android 10).
set -e
base="$1"; target="$2"; framework="$3"; packages="$4"
out="$target/generated-sources/r"
mkdir -p "$out" "$target/res"
resdirs=""
for d in "$target"/aar/*/res; do
  [ -d "$d" ] && resdirs="$resdirs -S $d"
done
assets=""
[ -d "$base/src/main/assets" ] && assets="-A $base/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$out" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $resdirs $assets \
  -I "$framework" --extra-packages "$packages" \
  -F "$target/res/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/res/resources.ap_
android_custom_package=documents.excel.word.office
PROPS

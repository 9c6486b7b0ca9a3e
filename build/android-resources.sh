#!/usr/bin/env bash
# Run by Maven at generate-sources: puts each unpacked AAR's classes in target/classes, then has
# Debian's aapt make R for the app and every library package, and the resource package that
# Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
top=$(pwd)
classes=$top/target/classes
mkdir -p "$classes/com/android/tools" target/generated-sources/r
res=() packages=()
for file in target/aars/*.aar; do
  aar=target/aars/$(basename "$file" .aar)/
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$classes" > /dev/null 2>&1 || [ $? -eq 11 ]; fi
  done
  if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then res+=(-S "$aar"res); fi
  if [ -s "$aar"R.txt ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F target/resources.ap_ > target/aapt.log 2>&1 || status=$?
grep -v 'nothing matches overlay file' target/aapt.log || true
[ -z "${status:-}" ] || exit "$status"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=com.ixdarix.domesticmobileapp
PROPS

#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so this unpacks every AAR
# listed in target/aars.txt, puts its classes into target/classes, then links the app's resources
# with the AARs' by Debian's aapt into target/app.ap_ (read by Robolectric through
# src/test/resources/com/android/tools/test_config.properties) and writes their R classes to
# target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target/classes target/aar target/generated-sources/r
res=(-S src/main/res)
packages=()
for aar in $(tr ':' ' ' < target/aars.txt); do
  dir=target/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
  -F target/app.ap_ -J target/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")"

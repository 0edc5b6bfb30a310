#!/usr/bin/env bash
# Called by the build (pom.xml, phase generate-sources) with the folder that maven-dependency-plugin
# copied the AARs into, one sub-folder a scope. Unpacks each AAR, puts its classes on the class path
# (compile scope: target/classes, test scope: target/test-classes), runs Debian's aapt over the app's
# resources and the AARs' to write R and target/resources.ap_, and hands that file to Robolectric.
set -euo pipefail
aars=$1
target=target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/aapt" src/main/assets
res_args=() packages=()
for scope_dir in "$aars"/files/*/; do
  scope=$(basename "$scope_dir")
  for aar in "$scope_dir"*.aar; do
    [ -e "$aar" ] || continue
    dir="$aars/$scope/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      dest=$target/classes
      [ "$scope" = test ] && dest=$target/test-classes
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
      done
    fi
    [ "$scope" = test ] && continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
apk=$(pwd)/$target/resources.ap_
if [ ! -e "$apk" ] || [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer "$apk" | head -n 1)" ]; then
  extra=$(IFS=:; echo "${packages[*]}")
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_args[@]}" \
    -A src/main/assets -J "$target/generated-sources/aapt" --extra-packages "$extra" -F "$apk"
fi
echo "android_resource_apk=$apk" > "$target/test-classes/com/android/tools/test_config.properties"

#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar (their classes onto the class paths)
# and makes R.java and the resources apk with Debian's aapt.
set -euo pipefail
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
aar_dir=$target/aar
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$aar_dir"/*.aar; do
  name=$(basename "$aar" .aar)
  out=$aar_dir/$name
  rm -rf "$out" && mkdir -p "$out" && unzip -q -o "$aar" -d "$out"
  # test-only AARs go on the test class path alone
  case $name in test-*) dest=$target/test-classes ;; *) dest=$target/classes ;; esac
  [ -f "$out/classes.jar" ] && unzip -q -o "$out/classes.jar" -d "$dest" -x 'META-INF/*'
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    res_args+=(-S "$out/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
printf "android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.g7.auto\n" "$target/resources.ap_" "$(pwd)/src/main/AndroidManifest.xml" \
  > "$target/test-classes/com/android/tools/test_config.properties"

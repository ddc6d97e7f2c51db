#!/usr/bin/env bash
# Unpacks each AAR copied to target/aar (classes into target/classes, resources patched for Debian's
# API-29 aapt), then runs aapt once to make R.java for this package and every library package.
set -e
cd "$(dirname "$0")/.."
out=target/aar-unpacked
mkdir -p target/classes target/generated-sources/r "$out"
res_args=() packages=()
for aar in target/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/$name"
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -d target/classes || [ $? -eq 11 ]; }
    done
    if [ -d "$dir/res" ]; then
      grep -rl '<id name=\|android:lStar' "$dir/res" 2>/dev/null | while read -r f; do
        sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g; /android:lStar/d' "$f"
      done
    fi
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res \
  "${res_args[@]}" --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_

#!/usr/bin/env bash
# Unpacks the aar dependencies onto the class path and makes every R class and the
# resource .ap_ that Robolectric loads, in one aapt run.
# usage: aar-res.sh BASEDIR TARGET AAPT FRAMEWORK_RES
set -euo pipefail
base=$1 target=$2 aapt=$3 framework=$4
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # aar-file into-classes-dir
  local aar=$1 classes=$2 name dir
  name=$(basename "$aar" .aar); dir="$target/aar-x/$name"
  if [ ! -f "$dir/.stamp" ] || [ ! -f "$classes/.aar-$name" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$classes" && jar xf "$j")
    done
    rm -rf "$classes/META-INF"
    touch "$dir/.stamp" "$classes/.aar-$name"
  fi
}

res=() pkgs=(com.callatro.prospector)
for aar in "$target"/aar/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" "$target/classes"
  dir="$target/aar-x/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
for aar in "$target"/test-aar/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$target/test-classes"
done

"$aapt" package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# the checked-in com.Valrenor.itworks.Manifest stays the only one
rm -f "$target/generated-sources/r/com/Valrenor/itworks/Manifest.java"

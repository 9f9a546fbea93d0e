#!/bin/bash
# Unpacks the AAR dependencies (classes onto the class path, res/ into aapt) and runs Debian's aapt,
# which writes R.java for the app and every AAR package, and the resource APK that Robolectric loads.
set -euo pipefail
base=$1 out=$2 fw=$3
gen=$out/generated-sources/r
rm -rf "$out/aar" "$gen"; mkdir -p "$out/aar" "$gen" "$out/classes" "$out/test-classes"
res=() pkgs=()
unpack() { # $1 = aar file, $2 = class output dir
  local d; d=$out/aar/$(basename "$1" .aar)
  mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qq -o "$j" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]  # 11: nothing but META-INF
  done
}
for a in "$out"/aars/main/*.aar; do
  unpack "$a" "$out/classes"
  d=$out/aar/$(basename "$a" .aar)
  case $(basename "$a") in androidx.*) continue ;; esac  # AndroidX res clash with the support library's
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
for a in "$out"/aars/test/*.aar; do   # the test dir holds all scopes; keep the test-only ones
  [ -f "$out/aars/main/$(basename "$a")" ] || unpack "$a" "$out/test-classes"
done
extra=$(IFS=:; echo "${pkgs[*]}")
exec aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  -I "$fw" -J "$gen" -F "$out/resources.ap_" ${extra:+--extra-packages "$extra"}

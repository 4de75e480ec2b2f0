#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that the dependency plugin copied to TARGET/aar (main ones
# into TARGET/classes, test-only ones into TARGET/aar-test-classes), then has aapt make R.java from src/main/res and
# the main AARs' res, and the resource apk that Robolectric loads.
set -euo pipefail
target=$1 framework_res=$2
base=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/aar-test-classes"
declare -A seen
res=() packages=()
for scope in main test; do
  out=$target/classes
  [ "$scope" = test ] && out=$target/aar-test-classes
  for aar in "$target/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ -n "${seen[$name]:-}" ] && continue
    seen[$name]=1
    dir=$target/aar/unpacked/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    if [ "$scope" = main ] && [ -d "$dir/res" ]; then
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
extra=()
[ ${#packages[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res[@]}" "${extra[@]}" -I "$framework_res" -F "$target/resources.ap_"
# The committed Manifest.java stays; aapt's own copy of it would clash.
rm -f "$gen/com/cyranix/game/Manifest.java"

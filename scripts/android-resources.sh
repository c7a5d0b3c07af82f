#!/usr/bin/env bash
# Run by the Maven build (generate-sources): unpacks every AAR that Maven copied to target/aar,
# puts its classes on the class path (target/aar/main into target/classes, target/aar/test into
# target/test-classes), then has Debian's aapt make the R classes of the app and of each library
# with res, and the resource apk that Robolectric loads.
set -euo pipefail
framework_res=$1
res=()
packages=()

unpack() { # $1: folder of AARs, $2: where their classes go
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$2"
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
}

unpack target/aar/main target/classes
unpack target/aar/test target/test-classes

mkdir -p target/generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework_res" -J target/generated-sources/r --extra-packages "$extra" -F target/resources.apk

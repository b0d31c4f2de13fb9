#!/usr/bin/env bash
# Called by maven-antrun-plugin in generate-sources (see pom.xml).
#  1. unpack the AARs that maven-dependency-plugin copied to target/aar-files/{main,test}
#  2. put each AAR's classes.jar contents on the class path:
#       main AARs -> target/classes, test-only AARs (androidx.test:monitor, ...) -> target/test-classes
#  3. sqlite3 builds the data file src/main/data/dataen-v1-N5.sql into target/assets/dataen-v1-N5.db,
#     beside a copy of src/main/assets
#  4. aapt (Debian's aapt1): src/main/res + every AAR res/ -> R.java for the app package and
#     for each AAR package that has resources, and target/resources.ap_ (with src/main/assets
#     packed in: Robolectric 4.18 reads assets only from the resource apk).
# Usage: android-prep.sh <project.basedir> <project.build.directory>
set -euo pipefail
base=$1
target=$2
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
command -v sqlite3 >/dev/null || { echo "sqlite3 not found: apt-get install -y sqlite3" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw not found: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$target/aar"
res_args=()
pkgs=()
for kind in main test; do
  [ "$kind" = main ] && classes="$target/classes" || classes="$target/test-classes"
  mkdir -p "$classes"
  for aar in "$target/aar-files/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar/$kind/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then (cd "$classes" && jar xf "$dir/classes.jar"); fi
    if [ "$kind" = main ]; then
      if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
      # an R class is needed only for libraries that have resources (non-empty R.txt)
      if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
      fi
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")

assets="$target/assets"
rm -rf "$assets"
mkdir -p "$assets"
if [ -d "$base/src/main/assets" ]; then cp -r "$base/src/main/assets/." "$assets/"; fi
sqlite3 "$assets/dataen-v1-N5.db" < "$base/src/main/data/dataen-v1-N5.sql"

gen="$target/generated-sources/r"
rm -rf "$gen"
mkdir -p "$gen"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$assets" \
  -I "$fw" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$target/resources.ap_"

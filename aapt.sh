#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that dependency:copy-dependencies left in
# target/aar, puts their classes on the class path (main ones in target/classes, the test ones
# in target/test-classes) and makes R and the resource package with Debian's aapt.
# Argument: the framework-res.apk to link against.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes test-classes generated-sources/r
res=() packages=()
for aar in aar/*/*/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  case $aar in aar/test/*) out=test-classes ;; *) out=classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
  done
  [ $out = classes ] || continue
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # The old support library's resources clash with androidx.core's: of it, only recyclerview,
  # whose R the Facebook SDK's MediaView reads, brings its own.
  case $package in androidx.*|com.google.android.material|com.daimajia.*|android.support.v7.recyclerview)
    packages+=("$package")
    [ -d "$dir/res" ] && res+=(-S "$dir/res") ;;
  esac
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J generated-sources/r -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res "${res[@]}" --extra-packages "$extra" -I "$1" -F resources.ap_

#!/usr/bin/env bash
# Resources and library classes for the plain-Maven Android build (see ../shared/BUILD.md):
# unpacks the AARs, cleans their values for aapt v1, jetifies pre-AndroidX ones, puts their classes
# on the classpath, runs aapt for R and the resources APK, and writes Robolectric's test config.
# usage: android-res.sh BASEDIR TARGET PACKAGE FRAMEWORK_RES EXTRA_R_PACKAGES
set -euo pipefail
base=$1 target=$2 pkg=$3 framework=$4 extra=${5:-}
unpacked=$target/aars-unpacked
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/android"

unpack() { # zip dir [excludes...]
  local zip=$1 dir=$2; shift 2
  mkdir -p "$dir"
  if command -v unzip >/dev/null; then
    unzip -qo "$zip" -d "$dir" "$@" 2>&1 | grep -v 'excluded filename not matched' || true
  else
    (cd "$dir" && jar xf "$zip")
    for pattern in "${@:2}"; do rm -rf "$dir"/$pattern; done
  fi
}

# 1. unpack each AAR once, clean its XML for aapt v1, jetify the pre-AndroidX ones
for aar in "$target"/aars/*.aar "$target"/aars-test/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  [ -e "$dir/.done" ] && continue
  unpack "$aar" "$dir"
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's/(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*"[[:space:]]+(name="android:)/<attr \1/g' \
      -e 's/<id name=/<item type="id" name=/g'
    find "$dir/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's/"@id\//"@+id\//g' -e 's/android\.support\.v7\.widget\.RecyclerView/androidx.recyclerview.widget.RecyclerView/g'
  fi
  case "$name" in
    androidx.*|com.google.*) ;;
    *) if [ -f "$dir/classes.jar" ] && [ -n "$(unzip -Z1 "$dir/classes.jar" 2>/dev/null)" ]; then
         java -cp "$target/tools/*" "$base/build/Jetify.java" "$base/build/jetifier-map.txt" "$dir/classes.jar"
       fi ;;
  esac
  touch "$dir/.done"
done

# 2. library classes onto the classpath: main AARs into target/classes, test-only ones into test-classes
main_names=" $(for a in "$target"/aars/*.aar; do basename "$a" .aar; done | tr '\n' ' ') "
for dir in "$unpacked"/*/; do
  name=$(basename "$dir")
  if [[ "$main_names" == *" $name "* ]]; then out=$target/classes; keep_module=1
  elif [ -e "$target/aars-test/$name.aar" ]; then out=$target/test-classes; keep_module=0
  else continue; fi
  [ -e "$out/.aar-$name" ] && continue
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    if [ $keep_module = 1 ]; then unpack "$jar" "$out" -x 'META-INF/MANIFEST.MF'
    else unpack "$jar" "$out" -x 'META-INF/MANIFEST.MF' 'META-INF/*.kotlin_module'; fi
  done
  touch "$out/.aar-$name"
done

# 3. aapt: R for the app package, the extra packages and every AAR with resources, and the resources APK
packages=$(echo "$extra" | tr ':' '\n')
res_args=()
for dir in $(ls -d "$unpacked"/*/ | sort); do
  name=$(basename "$dir")
  [[ "$main_names" == *" $name "* ]] || continue
  [ -d "$dir/res" ] || continue
  res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    packages+=$'\n'$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
extra_packages=$(echo "$packages" | sed '/^$/d' | sort -u | paste -sd: -)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" --custom-package "$pkg" --extra-packages "$extra_packages" "${assets[@]}" \
  -J "$target/generated-sources/r" -F "$target/android/resources.ap_"
find "$target/generated-sources/r" -name R.java > "$target/android/r-sources.txt"
javac --release 8 -nowarn -d "$target/classes" @"$target/android/r-sources.txt"

# 4. Robolectric reads the manifest, the resources APK and the package from here
conf=$target/generated-test-resources/robolectric/com/android/tools
mkdir -p "$conf"
cat > "$conf/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/android/resources.ap_
android_custom_package=$pkg
EOF

#!/usr/bin/env bash
# Compiles the main sources: Kotlin first (with the android-extensions and parcelize plugins, the Java
# sources visible to it), then Java.
# usage: compile.sh BASEDIR TARGET OUTDIR PACKAGE CLASSPATH
set -euo pipefail
base=$1 target=$2 out=$3 pkg=$4 classpath=$5
list=$target/kotlinc/sources.txt
: > "$list"
for root in "$base/src/main/java" "$base/stubs/android"; do
  [ -d "$root" ] || continue
  find "$root" -name '*.kt' -o -name '*.java' | sort >> "$list"
done
# nothing to do when neither the source list nor a source or resource file changed since the last build
stamp=$target/kotlinc/.stamp
if [ -f "$stamp" ] && cmp -s "$list" "$target/kotlinc/sources.prev" \
   && [ -z "$(find "$base/src/main" "$base/stubs/android" -newer "$stamp" -print -quit 2>/dev/null)" ]; then
  exit 0
fi
rm -f "$stamp"
kcp=$(java "$base/build/KotlinClasspath.java" "$target/kotlinc/cp-cache" "$classpath")
kout=$target/kotlinc/out-classes
rm -rf "$kout"; mkdir -p "$kout"
if grep -q '\.kt$' "$list"; then
  java -Xmx3g -cp "$target/kotlinc/lib/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -nowarn -jvm-target 1.8 -Xnullability-annotations=@android.annotation:warn \
    -Xplugin="$target/kotlinc/plugins/kotlin-android-extensions.jar" \
    -Xplugin="$target/kotlinc/plugins/kotlin-parcelize-compiler.jar" \
    -P "plugin:org.jetbrains.kotlin.android:package=$pkg" \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$base/src/main/res" \
    -classpath "$kcp" -d "$kout" $(cat "$list")
  cp -a "$kout/." "$out/"
fi
grep '\.java$' "$list" > "$target/kotlinc/java-sources.txt" || true
if [ -s "$target/kotlinc/java-sources.txt" ]; then
  rc=0
  javac -nowarn -source 8 -target 8 -encoding UTF-8 -cp "$out:$classpath" -d "$out" @"$target/kotlinc/java-sources.txt" \
    > "$target/kotlinc/javac.log" 2>&1 || rc=$?
  grep -v 'bootstrap class path not set\|^1 warning$\|^warning: \[options\]' "$target/kotlinc/javac.log" || true
  [ $rc = 0 ] || exit $rc
fi
cp "$list" "$target/kotlinc/sources.prev"
touch "$stamp"

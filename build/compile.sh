#!/usr/bin/env bash
# Compiles src/main/java and stubs/android: Kotlin first (kotlinc 1.7.22 with the synthetic views
# plugin, reading the Java sources), then Java against the Kotlin classes. $1 is Maven's classpath;
# OUT (default target/classes, where prepare.sh put the AAR classes) is where the classes go.
set -eu
cd "$(dirname "$0")/.."
# The AARs themselves are left off: prepare.sh unpacked their classes into target/classes.
cp_maven=$(echo "$1" | tr ':' '\n' | grep -v '\.aar$' | paste -sd:)
t=target
out=${OUT:-$t/classes}
mkdir -p "$out"
find src/main/java stubs/android -name '*.kt' | sort > "$out.kt-sources"
{ find src/main/java stubs/android -name '*.java' | sort
  find $t/generated-sources/r -name '*.java'; } > "$out.java-sources"
# Nothing to do when no source, resource or R changed since the last compile into $out.
stamp="$out.stamp"
[ -f "$stamp" ] && [ -z "$(find src/main/java stubs/android src/main/res $t/generated-sources/r build/compile.sh -newer "$stamp" 2>/dev/null)" ] && exit 0
rm -rf "$out.kt"
if [ -s "$out.kt-sources" ]; then
  java -Xmx2g -cp "$t/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -Xskip-metadata-version-check -jvm-target 1.8 -nowarn \
    -Xnullability-annotations=@android.annotation:ignore \
    -Xplugin=$t/kotlinc/kotlin-android-extensions.jar \
    -P plugin:org.jetbrains.kotlin.android:package=com.soltelio.dospinos \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
    -classpath "$out:$t/classes:$cp_maven" -d "$out.kt" \
    @"$out.kt-sources" @"$out.java-sources"
  cp -r "$out.kt"/. "$out"/
fi
javac -nowarn -source 1.8 -target 1.8 -encoding UTF-8 -Xlint:-options -proc:none \
  -cp "$out:$t/classes:$cp_maven" -d "$out" @"$out.java-sources"
touch "$stamp"

#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes for javac, Kotlin and the tests) and runs Debian's aapt,
# which makes R and the resource package that Robolectric loads. Called by the pom with target/.
set -euo pipefail
T="$1"
cd "$T/.."
mkdir -p "$T/aars" "$T/classes" "$T/aar-classes" "$T/aar-test-classes" "$T/generated-sources/aapt"

unpack() { # $1: a class path of AARs; the rest: folders that get their classes
	local list="$1"; shift
	local aar dir
	IFS=: read -ra aars <<< "$list"
	for aar in "${aars[@]}"; do
		[ -n "$aar" ] || continue
		dir="$T/aars/$(basename "$aar" .aar)"
		if [ ! -d "$dir" ]; then
			unzip -qo "$aar" -d "$dir"
			rm -rf "$dir/jars"; mkdir -p "$dir/jars"
			for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
				[ -f "$jar" ] && unzip -qo "$jar" -d "$dir/jars" -x 'META-INF/*.kotlin_module' > /dev/null
			done
		fi
		for out in "$@"; do cp -r "$dir/jars/." "$out/"; done
		echo "$dir"
	done
}

main_dirs=$(unpack "$(cat "$T/aar-main.txt")" "$T/classes" "$T/aar-classes")
unpack "$(cat "$T/aar-test.txt")" "$T/aar-test-classes" > /dev/null

if [ ! -f "$T/android-all-kotlin.jar" ]; then
	cp "$(cat "$T/android-all.txt")" "$T/android-all-kotlin.jar"
	zip -qd "$T/android-all-kotlin.jar" 'META-INF/*.kotlin_module' || true
fi

res=(); pkgs=()
for dir in $main_dirs; do
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		res+=(-S "$dir/res")
		pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
	fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" "${assets[@]}" \
	--extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$T/generated-sources/aapt" -F "$T/resources.ap_"

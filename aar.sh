#!/bin/bash
# Build step run by Maven (pom.xml): unpacks each AAR that copy-dependencies put in $1, puts its classes on the
# class path (target/classes) and runs Debian's aapt over the app's and the AARs' resources, making R.java in $2
# and the resources APK target/app.ap_ that Robolectric reads.
set -e
aars=$1; gen=$2; target=$3
res=(-S src/main/res); packages=()
mkdir -p "$gen" "$target/classes"
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$extra" -F "$target/app.ap_"

#!/usr/bin/env bash
# Puts the AAR libraries on the class path and compiles the Android resources with Debian's aapt:
# each AAR's classes.jar and libs/*.jar are unpacked into target/classes (test-only AARs into
# target/test-classes), first one wins; aapt links src/main/res with the AARs' res into R.java and
# the resources APK that Robolectric loads (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf $T/aar $T/assets && mkdir -p $T/aar $T/assets $T/classes $T/test-classes $T/generated-sources/r

unpack() { # aar file, classes folder
    local dir=$T/aar/$(basename "$1" .aar)
    mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -n "$jar" -x 'META-INF/*' -d "$2"
    done
    echo "$dir"
}

main=$(tr ':' '\n' < $T/aars-main.txt | grep '\.aar$' || true)
test=$(tr ':' '\n' < $T/aars-test.txt | grep '\.aar$' || true)
res=() packages=()
for aar in $main; do
    dir=$(unpack "$aar" $T/classes)
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
    packages+=("$pkg")
    # The old support-library resources redefine androidx's attributes; their R classes still come
    # from the shared table through --extra-packages.
    case "$aar" in */com/android/support/*|*/android/arch/*) continue ;; esac
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -d "$dir/assets" ] && cp -rn "$dir/assets/." $T/assets/
done
for aar in $test; do
    grep -qx "$aar" <<< "$main" || unpack "$aar" $T/test-classes > /dev/null
done
cp -r src/main/assets/. $T/assets/ 2>/dev/null || true

extra=$(printf '%s:' "${packages[@]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${res[@]}" -A $T/assets -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "${extra%:}"

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.peltetra.bitcointools
PROPS

#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <build dir>/aar (their classes into <build dir>/classes),
# runs Debian's aapt over src/main/res and the AARs' res to make R for the app and its library
# packages, and tells Robolectric where the manifest, assets and resources are.
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
out="$1"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/aar-unpacked" "$out/generated-sources/r"

res_args=(-S "$base/src/main/res")
packages="com.mivivio.app.unit:com.mivivio.mark.common"
for aar in "$out"/aar/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$out/aar-unpacked/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*'
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
        packages="$packages:$pkg"
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "$packages"

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.mivivio.app.buy
PROPS

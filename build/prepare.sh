#!/usr/bin/env bash
# Unpacks the AARs Maven copied (target/aars), puts their classes on the class paths and makes the
# R classes and the resource package with aapt, then tells Robolectric where they are.
set -euo pipefail
base=$1
target=$base/target
aars=$target/aars
frameworkRes=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

resDirs=()
packages=(com.syvolin.carcamerabase com.syvolin.snssdk com.syvolin.update)
for aar in "$aars"/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    if [ -f "$aars/main/$name.aar" ]; then
        out=$target/classes
        [ -d "$dir/res" ] && resDirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    else
        out=$target/test-classes
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -m -f --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${resDirs[@]}" \
    -I "$frameworkRes" \
    -J "$target/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.syvolin.car.camera
PROPS

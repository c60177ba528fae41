#!/bin/bash
# Build step (pom.xml, generate-sources): Maven puts no AAR on a class path, so this unpacks the
# AARs that maven-dependency-plugin copied into target/aar: their classes.jar and libs/*.jar go into
# target/classes; their res/ is compiled by aapt together with src/main/res into R.java (for the
# app, every AAR package and the own packages that import their own R) and target/app.ap_, which
# Robolectric reads through com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/aar-jars $T/generated-sources/r
mkdir -p $T/aar-x $T/aar-jars $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=()
pkgs=com.welritor.android:com.welritor.rhealth.library:com.welritor.multiroom:com.welritor.xsupport:com.welritor.sdk.track:com.tencent.qcloud.timchat
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then cp "$dir/classes.jar" "$T/aar-jars/$name.jar"; fi
    for jar in "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then cp "$jar" "$T/aar-jars/$name-$(basename "$jar")"; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    fi
done
for jar in $T/aar-jars/*.jar; do
    unzip -q -o "$jar" -d $T/classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I $FRAMEWORK --extra-packages "$pkgs" -J $T/generated-sources/r -F $T/app.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.welritor.rhealth.doctor
PROPS

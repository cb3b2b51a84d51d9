#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aars, puts their classes where
# javac and the tests see them, and runs Debian's aapt over the app's and the AARs' resources:
# R classes go to target/generated-sources/r, the resource APK to target/resources.ap_.
set -euo pipefail
out=target
rm -rf "$out/aar-res" "$out/generated-sources/r"
mkdir -p "$out/aar-res" "$out/aapt" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res_args=() packages=()
while IFS= read -r aar; do
    dir="$out/aar-res/$(echo "$aar" | md5sum | cut -c1-12)"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes"
    if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done < <(find "$out/aars" -name '*.aar' | sort)
extra=$(IFS=:; echo "${packages[*]}")
# aapt 10 predates the foregroundServiceType value "specialUse" (API 34): it reads a copy without
# it; Robolectric reads the real manifest.
sed 's/android:foregroundServiceType="specialUse"//' src/main/AndroidManifest.xml > "$out/aapt/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay \
    -J "$out/generated-sources/r" -M "$out/aapt/AndroidManifest.xml" -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=notification.bar.changer
PROPS

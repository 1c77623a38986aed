#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to
# target/classes, their res is linked with the app's by aapt, which writes R (final ids) to
# target/generated-sources/r and the linked resources to target/pingdingshan.ap_ for Robolectric.
set -euo pipefail
out=target
mkdir -p "$out/classes" "$out/generated-sources/r"
res_args=(-S src/main/res)
packages=()
for aar in "$out"/aars/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        # exit 11: the jar held nothing but META-INF
        unzip -q -o "$dir/classes.jar" -x "META-INF/*" -d "$out/classes" || [ $? -eq 11 ]
    fi
    # utilcode's res needs appcompat, which is not served; the app uses only its TimeUtils
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ "$aar" != *com.blankj.utilcode.aar ]]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=()
if [ ${#packages[@]} -gt 0 ]; then
    extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
    "${extra[@]}" -F "$out/pingdingshan.ap_"

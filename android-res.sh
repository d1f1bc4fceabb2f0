#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes, their res
# are compiled with the app's by Debian's aapt into R (target/generated-sources/r) and target/app.ap_,
# which Robolectric reads.
set -e
cd "$(dirname "$0")"
res="-S src/main/res"
packages=""
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 reads no aapt2 shorthand <id name="x"/>.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id /<item type="id" /g; s#</id>#</item>#g' {} +
        res="$res -S $dir/res"
    fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk $res \
    -J target/generated-sources/r --extra-packages "${packages#:}" -F target/app.ap_

#!/usr/bin/env bash
# Run by Maven (generate-sources). Maven resolves the AARs but puts none on a class path, so this
# unpacks each AAR's classes.jar into target/classes (test-only AARs into target/test-classes),
# links src/main/res with every AAR's res through Debian's aapt into R.java and a resource apk,
# compiles R once, and writes Robolectric's test_config.properties. Skipped when nothing changed.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=target
framework=/usr/share/android-framework-res/framework-res.apk
stamp=$t/android-link.stamp

tr ':' '\n' < $t/aars-main.txt | grep '\.aar$' > $t/aars-main.lst || true
tr ':' '\n' < $t/aars-test.txt | grep '\.aar$' | grep -vxFf $t/aars-main.lst > $t/aars-test.lst || true

if [ -f $stamp ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml \
        $t/aars-main.lst $t/aars-test.lst scripts/android-link.sh -newer $stamp 2>/dev/null)" ]; then
    exit 0
fi

rm -rf $t/aar $t/generated-sources/r $t/r-classes
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/r-classes

unpack() { # unpack AAR $1 into $t/aar/<name>, its classes into $2; prints the AAR's package
    local name dir
    name=$(basename "$1" .aar)
    dir=$t/aar/$name
    unzip -qo "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1
}

res_args=(-S src/main/res)
packages=()
while read -r aar; do
    pkg=$(unpack "$aar" $t/classes)
    dir=$t/aar/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 rejects three things that newer AAR tools allow; rewrite them in the copies.
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
        find "$dir/res" -path '*layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$pkg")
    fi
done < $t/aars-main.lst
while read -r aar; do
    unpack "$aar" $t/test-classes > /dev/null
done < $t/aars-test.lst

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets -I $framework \
    -J $t/generated-sources/r --custom-package com.tellaza.scantext --extra-packages "$extra" \
    -F $t/resources.ap_

find $t/generated-sources/r -name R.java > $t/r-sources.lst
javac -nowarn -d $t/classes @$t/r-sources.lst

cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$t/resources.ap_
android_custom_package=com.tellaza.scantext
EOF
touch $stamp

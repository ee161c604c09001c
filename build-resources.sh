#!/usr/bin/env bash
# Called by the Maven build with the path of every AAR the app depends on. Unpacks each AAR, puts
# its classes in target/classes, and links all res/ folders with aapt2 into target/resources.ap_,
# writing the libraries' R classes to target/generated-sources/r. The app's own R.java is committed.
set -e
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf target/aar target/flat target/generated-sources/r
mkdir -p target/aar target/flat target/generated-sources/r target/classes
packages=()
for aar in "$@"; do
    name=$(basename "$aar" .aar)
    dir=target/aar/$name
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "target/flat/$name.zip"
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
aapt2 compile --dir src/main/res -o target/app.zip
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$framework" --manifest src/main/AndroidManifest.xml -A src/main/assets \
    --auto-add-overlay --extra-packages "$extra" $(printf -- '-R %s ' target/flat/*.zip) -R target/app.zip \
    --java target/generated-sources/r -o target/resources.ap_
rm target/generated-sources/r/taldetra/com/senserasolarwizard/R.java

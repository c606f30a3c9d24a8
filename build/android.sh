#!/bin/sh
# Run by Maven in generate-sources: unpacks the AARs that it copied to target/aars, links the
# resources with aapt into R.java and target/resources.ap_, gives each library package an R,
# tells Robolectric where the resources are, and makes the stand-in login API's certificate.
set -e
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes/com/android/tools" "$t/generated-sources/r"
res=""
for a in "$t"/aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$t/classes"; fi
    done
    if [ -d "$d/res" ]; then
        # aapt v1 does not know <id name="x"/>
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res="$res -S $d/res"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_"

app=com.norlaro.songcho
r=$t/generated-sources/r
sed -i 's/public static final class/public static class/' "$r/com/norlaro/songcho/R.java"
for d in "$t"/aar/*; do
    [ -f "$d/R.txt" ] || continue
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    dir=$r/$(echo "$p" | tr . /)
    mkdir -p "$dir"
    {
        echo "package $p;"
        echo "public final class R {"
        awk '{print $2}' "$d/R.txt" | sort -u | while read -r type; do
            echo "    public static class $type extends $app.R.$type {}"
        done
        echo "}"
    } > "$dir/R.java"
done

cat > "$t/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$app
EOF

echo "127.0.0.1 localhost www.stores.example" > "$t/hosts"
if [ ! -f "$t/truststore.p12" ]; then
    keytool -genkeypair -alias stub -keyalg EC -groupname secp256r1 -dname CN=www.stores.example \
        -ext SAN=dns:www.stores.example -validity 3650 -storetype PKCS12 -keystore "$t/stub.p12" -storepass songcho
    keytool -exportcert -alias stub -keystore "$t/stub.p12" -storepass songcho -file "$t/stub.crt"
    keytool -importcert -noprompt -alias stub -file "$t/stub.crt" -storetype PKCS12 -keystore "$t/truststore.p12" -storepass songcho
fi

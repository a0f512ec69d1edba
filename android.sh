# Builds what Maven cannot: unpacks the AARs, makes R with Debian's aapt, writes Robolectric's
# test_config.properties and builds the device stand-in (libnative). Arguments: java.home, build folder.
set -e
BUILD=${2:-target}
mkdir -p $BUILD/classes $BUILD/generated-sources/r $BUILD/native $BUILD/test-classes/com/android/tools
AAR_RES=""
for aar in $BUILD/aars/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $BUILD/classes
  [ -d "$dir/res" ] && AAR_RES="$AAR_RES -S $dir/res"
done
AAR_PACKAGES=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $BUILD/aars/*/AndroidManifest.xml | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $AAR_RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$AAR_PACKAGES" \
  -J $BUILD/generated-sources/r -F $BUILD/resources.ap_
cat > $BUILD/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=$BUILD/resources.ap_
android_custom_package=com.belvilix
PROPS
gcc -shared -fPIC -I"$1/include" -I"$1/include/linux" -o $BUILD/native/libnative.so stubs/native/*.c

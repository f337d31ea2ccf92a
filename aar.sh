#!/bin/sh -e
# Unpacks the AARs (classes onto the class path), fixes their values for aapt 1, and makes R.java and the resource APK.
cd target && rm -rf aars r && mkdir aars r
S= P=
for a in dependency/*.aar dependency/test/*.aar; do
  d=aars/${a##*/}; unzip -qo "$a" -d "$d"
  case $a in */test/*) unzip -qo "$d/classes.jar" -d test-classes; continue; esac
  unzip -qo "$d/classes.jar" -d classes
  P=$P${P:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  [ -d "$d/res" ] || continue
  find "$d/res" -path '*/values*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +; S="$S -S $d/res"
done
[ -d ../src/main/assets ] && A="-A ../src/main/assets"
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S $A \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$P" -J r -F app.apk

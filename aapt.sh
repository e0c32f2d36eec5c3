#!/bin/bash
# Run by Maven (pom.xml) before compiling: puts the aar libraries' classes on the class path and
# makes R and target/resources.ap_ from src/main/res and the libraries' resources with aapt.
set -e
framework=$1
t=target
rm -rf $t/aar $t/r
mkdir -p $t/aar $t/r $t/classes $t/test-classes
res=''
pkgs=''
for a in $t/aars/test/*.aar; do
  n=$(basename $a .aar)
  d=$t/aar/$n
  unzip -qo $a -d $d
  # aars/test holds every aar; the ones only the tests use go to the test classes.
  if [ -f $t/aars/main/$n.aar ]; then out=$t/classes; else out=$t/test-classes; fi
  [ ! -f $d/classes.jar ] || unzip -qqo $d/classes.jar -d $out -x 'META-INF/*' || [ $? = 11 ]
  [ $out = $t/classes ] || continue
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  if [ -d $d/res ]; then
    # aapt v1 refuses <id name="..."/> in values.
    find $d/res -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res="$res -S $d/res"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages ${pkgs#:} -M src/main/AndroidManifest.xml -I $framework \
  -S src/main/res $res -J $t/r -F $t/resources.ap_

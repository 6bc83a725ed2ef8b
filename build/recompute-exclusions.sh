#!/bin/bash
# Remakes excluded-sources.txt: starts from the library copies that stay out for good, compiles,
# and adds each file that the compilers report an error in, until the build compiles.
# Takes a few minutes (about ten compiles).
set -e
cd "$(dirname "$0")/.."
printf 'com/d/**\ncom/f/**\n' > excluded-sources.txt
for i in $(seq 1 40); do
  # Classes left from an earlier compile would stand in for files that are now left out.
  rm -rf target/classes target/kotlin-classes target/src
  mvn -B -o -q compile > target/exclusions.log 2>&1 || true
  files=$(grep -E "^\[ERROR\] $PWD/target/src/" target/exclusions.log \
    | sed -E "s#^\[ERROR\] $PWD/target/src/([^:]*\.(java|kt)).*#\1#" | sort -u)
  [ -z "$files" ] && break
  echo "$files" >> excluded-sources.txt
  sort -u excluded-sources.txt -o excluded-sources.txt
done
if grep -q 'BUILD FAILURE' target/exclusions.log; then tail -20 target/exclusions.log; exit 1; fi
grep -vc '\*\*' excluded-sources.txt

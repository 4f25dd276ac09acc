#!/usr/bin/env python3
"""Makes resource folders readable by Debian's aapt (aapt 1), in place.

  aar_res.py AAR_DIR          fix target/aar/*/res and write the lists below
  aar_res.py --fix RES_DIR... fix only the given res folders (the app's copy)

Fixes: <id name="x"/> -> <item type="id" name="x"/>; format="..." dropped from android:* attrs
(aapt 1 reads it as a redefinition); ids referenced as @id/x but never declared in values get a
values/aapt1_ids.xml entry (aapt 2 accepts forward references, aapt 1 not).
Lists (AAR_DIR mode): target/aar-res.txt ('-S DIR' for each AAR with resources; com.android.support
and android.arch left out, their attributes clash with AndroidX) and target/aar-packages.txt
(':'-joined packages of the AARs whose R.txt is not empty, for aapt --extra-packages).
"""
import os, re, sys

ID_TAG = re.compile(r'<id(\s+name="[^"]*")\s*/>')
ANDROID_ATTR = [re.compile(r'(<attr)\s+format="[^"]*"(\s+name="android:[^"]*")'),
                re.compile(r'(<attr\s+name="android:[^"]*")()\s+format="[^"]*"')]
ID_REF = re.compile(r'"@id/([A-Za-z0-9_.]+)"')
ID_DECL = re.compile(r'<item\s+(?:type="id"\s+name="([^"]+)"|name="([^"]+)"\s+type="id")')
PKG = re.compile(r'<manifest[^>]*?\spackage="([^"]+)"', re.S)


def fix_res(res):
    refs, declared = set(), set()
    for d in sorted(os.listdir(res)):
        sub = os.path.join(res, d)
        if not os.path.isdir(sub):
            continue
        for f in os.listdir(sub):
            path = os.path.join(sub, f)
            if not f.endswith(".xml") or f == "aapt1_ids.xml":
                continue
            text = open(path, encoding="utf-8").read()
            new = text
            if d.startswith("values"):
                new = ID_TAG.sub(r'<item type="id"\1/>', new)
                for p in ANDROID_ATTR:
                    new = p.sub(r'\1\2', new)
                declared.update(a or b for a, b in ID_DECL.findall(new))
            refs.update(ID_REF.findall(new))
            if new != text:
                open(path, "w", encoding="utf-8").write(new)
    missing = sorted(refs - declared)
    out = os.path.join(res, "values", "aapt1_ids.xml")
    if missing:
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, "w", encoding="utf-8") as w:
            w.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
            w.writelines('    <item type="id" name="%s"/>\n' % n for n in missing)
            w.write('</resources>\n')


def main(argv):
    if argv[0] == "--fix":
        for res in argv[1:]:
            fix_res(res)
        return
    aar_dir = os.path.abspath(argv[0])
    target = os.path.dirname(aar_dir)
    res_args, pkgs = [], []
    for name in sorted(os.listdir(aar_dir)):
        if name.startswith(("com.android.support.", "android.arch.")):
            continue
        root = os.path.join(aar_dir, name)
        res = os.path.join(root, "res")
        manifest = os.path.join(root, "AndroidManifest.xml")
        rtxt = os.path.join(root, "R.txt")
        if os.path.isfile(manifest) and os.path.isfile(rtxt) and os.path.getsize(rtxt) > 0:
            m = PKG.search(open(manifest, encoding="utf-8").read())
            if m and m.group(1) not in pkgs:
                pkgs.append(m.group(1))
        if os.path.isdir(res) and os.listdir(res):
            fix_res(res)
            res_args.append("-S " + res)
    open(os.path.join(target, "aar-res.txt"), "w").write(" ".join(res_args))
    open(os.path.join(target, "aar-packages.txt"), "w").write(":".join(pkgs))
    print("aar_res: %d res dirs, %d packages" % (len(res_args), len(pkgs)))


main(sys.argv[1:])

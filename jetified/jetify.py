"""Rewrites the Support Library fragment type in the compiler's classes to AndroidX's.

A class file's constant pool holds each name as a length-prefixed UTF-8 entry, read in order, so
one entry can be replaced by a string of another length.
"""
import pathlib
import sys

OLD, NEW = "android.support.v4.app.Fragment", "androidx.fragment.app.Fragment"


def entry(text):
    data = text.encode()
    return b"\x01" + len(data).to_bytes(2, "big") + data


for path in pathlib.Path(sys.argv[1]).rglob("*.class"):
    code = path.read_bytes()
    if entry(OLD) in code:
        path.write_bytes(code.replace(entry(OLD), entry(NEW)))

package com.pelmebex.base.work

/** The IPP connection the pre-print checks talk to a local printer through. */
class IppTransportTask

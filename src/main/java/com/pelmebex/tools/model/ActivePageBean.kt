package com.pelmebex.tools.model

/** An entry of an activity page; the page's view model (ActiveVm) only keeps a list of them. */
class ActivePageBean

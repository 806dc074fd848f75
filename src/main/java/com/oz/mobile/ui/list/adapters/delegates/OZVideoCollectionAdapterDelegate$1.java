package com.oz.mobile.ui.list.adapters.delegates;

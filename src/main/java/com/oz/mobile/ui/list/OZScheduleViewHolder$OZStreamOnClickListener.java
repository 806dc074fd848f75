package com.oz.mobile.ui.list;

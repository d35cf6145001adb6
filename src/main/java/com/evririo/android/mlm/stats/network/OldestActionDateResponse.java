package com.evririo.android.mlm.stats.network;

import com.antml.placeholder.Unused;

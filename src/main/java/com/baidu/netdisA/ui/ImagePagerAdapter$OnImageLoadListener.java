package com.baidu.netdisA.ui;

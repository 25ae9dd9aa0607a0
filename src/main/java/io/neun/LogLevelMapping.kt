package io.neun

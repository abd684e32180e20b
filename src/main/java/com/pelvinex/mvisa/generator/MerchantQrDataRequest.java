package com.pelvinex.mvisa.generator;

/** The request of the deprecated generateQrCodeData overload; nothing in the project builds one. */
public class MerchantQrDataRequest {
}

package com.seltavo.electronicsignature.view;

/**
 * 合同原文：与存证证书同样逐页显示PDF
 */
public class PdfReaderFragment extends PdfViewFragment {
}

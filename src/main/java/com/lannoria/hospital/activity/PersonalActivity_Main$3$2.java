package com.lannoria.hospital.activity;

import android.content.DialogInterface;

class PersonalActivity_Main$3$2
        implements DialogInterface.OnClickListener
{
    final PersonalActivity_Main$3 outer;

    PersonalActivity_Main$3$2(PersonalActivity_Main$3 listener)
    {
        outer = listener;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    }
}

package com.tools.countdown.event

/** Posted on EventBus: hide the start feed ad and turn ads off. */
class RemoveAdStartFeed

/** Posted on EventBus: turn ads on and show the start feed ad again. */
class AddAdStartFeed

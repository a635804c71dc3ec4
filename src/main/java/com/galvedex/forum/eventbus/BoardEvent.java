package com.galvedex.forum.eventbus;

/**
 * EventBus event: the followed boards changed, so board and feed lists reload.
 */
public class BoardEvent {
}

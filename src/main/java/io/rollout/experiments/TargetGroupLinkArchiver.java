/*
 * Keeps a persisted list of target group ids that count as paired, loaded from the objects archive
 * under a fixed key. It also acts as its own converter to and from the archive's map form.
 */
package io.rollout.experiments;

import io.rollout.io.Archiver;
import io.rollout.io.ObjectsArchive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TargetGroupLinkArchiver implements Archiver<List<String>> {

    private final String archiveKey = "target_group_links";
    List<String> links;
    private ObjectsArchive archive;

    public TargetGroupLinkArchiver(ObjectsArchive archive) {
        this.archive = archive;
        links = archive.unarchiveObject(this, archiveKey);
        // With nothing stored yet, an empty list is written at once, so later loads find a value.
        if (links == null) {
            links = new ArrayList<>();
            save();
        }
    }

    public boolean isTargetGroupLinkPairedWith(String segmentId) {
        // Exact string match; an id not in the list is unpaired.
        return links.contains(segmentId);
    }

    private void save() {
        archive.archiveObject(links, this, archiveKey);
    }

    @Override
    public Map<String, Object> toMap(List<String> value) {
        Map<String, Object> map = new HashMap<>();
        // The list is stored whole under the "list" key, which fromMap reads back.
        map.put("list", value);
        return map;
    }

    @Override
    public List<String> fromMap(Map<String, Object> map) {
        return (List<String>) map.get("list");
    }
}

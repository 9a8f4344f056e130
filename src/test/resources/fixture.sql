-- The tests' data: two kinase assays under a parent and a solubility assay; an authoritative list view
-- (1) whose category a view of alice's (2) links to; a private view of bob's (3); an authoritative PK view (4).
SET search_path = rgview;
INSERT INTO result_types VALUES (1, 'IC50', 'uM'), (2, '% Inhibition', '%');
INSERT INTO assays VALUES (100, 100, 'Kinase panel', 'Kinase assays', 'rac', 'Kinase'),
  (101, 100, 'Kinase A', 'Kinase A potency', 'rac', 'KinA'), (200, 200, 'Solubility', NULL, 'rac', 'Sol');
INSERT INTO assay_result_types VALUES (100, 1), (101, 1), (101, 2), (200, 2);
INSERT INTO assay_properties VALUES (101, 1, 'Target', 'Kinase A', 'text', 'Biology'), (101, 2, 'Format', 'Cell', 'text', 'Protocol');
INSERT INTO projects VALUES (1, 'Oncology kinase', 'active', 'small molecule', 'lead op', 'Kinase inhibitors'), (2, 'Fibrosis', 'closed', NULL, NULL, NULL);
INSERT INTO views (view_id, view_name, view_access, owner, molecule_category, authoritative) VALUES
  (1, 'Kinase standard', 'public', 'admin', 'AUTHORITATIVE', 'list'), (2, 'Alice compounds', 'public', 'alice', 'COMPOUNDS', NULL),
  (3, 'Bob private', 'private', 'bob', 'COMPOUNDS', NULL), (4, 'PK standard', 'public', 'admin', 'AUTHORITATIVE', 'pk');
INSERT INTO categories (category_id, view_id, category_name, display_order, linked_category_id) VALUES
  (10, 1, 'Kinase', 0, -1), (20, 2, 'Linked kinase', 0, 10), (21, 2, 'Solubility', 1, -1), (30, 3, 'Kinase', 0, -1), (40, 4, 'PK', 0, -1);
INSERT INTO category_assays VALUES (10, 101, 0, 1), (10, 101, 0, 2), (21, 200, 0, 2), (30, 101, 0, 1), (40, 200, 0, 2);
INSERT INTO assay_aliases (view_id, assay_id, alias) VALUES (1, 101, 'KinA potency'), (2, 200, 'Sol');
INSERT INTO tags (view_id, tag_key, tag_type, tag_default, project_name) VALUES (2, 'P1', 'project', 'Y', 'Oncology kinase');
INSERT INTO molecule_lists (list_id, view_id, list_name, list_source, is_default) VALUES
  (1, 2, 'Series A', 'ids', true), (2, 2, 'Series B', 'ids', false), (3, 3, 'Bob list', 'ids', true);
INSERT INTO list_molecules VALUES (1, 1, 'i::medchem_small_molecule:1'), (1, 2, 'i::medchem_small_molecule:2'),
  (1, 3, 'i::medchem_small_molecule:3'), (2, 1, 'i::medchem_small_molecule:3'), (2, 2, 'i::medchem_small_molecule:4'),
  (3, 1, 'i::medchem_small_molecule:1');
SELECT setval('views_view_id_seq', 100), setval('categories_category_id_seq', 100), setval('molecule_lists_list_id_seq', 100);

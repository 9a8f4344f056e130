-- The tests' data: two kinase assays under a parent and a solubility assay; an authoritative list view
-- (1) whose category a view of alice's (2) links to; a private view of bob's (3) with a panel (300) of a child assay (301),
-- alone in its second category and beside that child in its first; an authoritative PK view (4).
SET search_path = rgview;
INSERT INTO result_types VALUES (1, 'IC50', 'uM'), (2, '% Inhibition', '%');
INSERT INTO assays VALUES (100, 100, 'Kinase panel', 'Kinase assays', 'rac', 'Kinase'),
  (101, 100, 'Kinase A', 'Kinase A potency', 'rac', 'KinA'), (200, 200, 'Solubility', NULL, 'rac', 'Sol'),
  (300, 300, 'Selectivity panel', NULL, '', 'Sel'), (301, 300, 'Target B', NULL, 'rac', 'TgtB');
INSERT INTO assay_result_types VALUES (100, 1), (101, 1), (101, 2), (200, 2), (300, 1), (301, 1);
INSERT INTO assay_properties VALUES (101, 1, 'Target', 'Kinase A', 'text', 'Biology'), (101, 2, 'Format', 'Cell', 'text', 'Protocol');
INSERT INTO projects VALUES (1, 'Oncology kinase', 'active', 'small molecule', 'lead op', 'Kinase inhibitors'), (2, 'Fibrosis', 'closed', NULL, NULL, NULL);
INSERT INTO views (view_id, view_name, view_access, owner, molecule_category, authoritative) VALUES
  (1, 'Kinase standard', 'public', 'admin', 'AUTHORITATIVE', 'list'), (2, 'Alice compounds', 'public', 'alice', 'COMPOUNDS', NULL),
  (3, 'Bob private', 'private', 'bob', 'COMPOUNDS', NULL), (4, 'PK standard', 'public', 'admin', 'AUTHORITATIVE', 'pk'),
  (5, 'Bob large molecules', 'private', 'bob', 'LARGE_MOLECULES', NULL), (6, 'Bob protein lots', 'private', 'bob', 'LMR_PROTEIN_LOTS', NULL);
INSERT INTO categories (category_id, view_id, category_name, display_order, linked_category_id) VALUES
  (10, 1, 'Kinase', 0, -1), (20, 2, 'Linked kinase', 0, 10), (21, 2, 'Solubility', 1, -1), (30, 3, 'Kinase', 0, -1), (31, 3, 'Panel', 1, -1), (40, 4, 'PK', 0, -1);
INSERT INTO category_assays VALUES (10, 101, 0, 1), (10, 101, 0, 2), (21, 200, 0, 2), (30, 101, 0, 1), (30, 300, 1, 1), (30, 301, 2, 1), (31, 300, 0, 1), (40, 200, 0, 2);
INSERT INTO assay_aliases (view_id, assay_id, alias) VALUES (1, 101, 'KinA potency'), (2, 200, 'Sol');
INSERT INTO tags (view_id, tag_key, tag_type, tag_default, project_name) VALUES (2, 'P1', 'project', 'Y', 'Oncology kinase');
INSERT INTO molecule_lists (list_id, view_id, list_name, list_source, is_default) VALUES
  (1, 2, 'Series A', 'ids', true), (2, 2, 'Series B', 'ids', false), (3, 3, 'Bob list', 'ids', true), (5, 5, 'LM', 'ids', true),
  (6, 6, 'PL', 'ids', true);
INSERT INTO list_molecules VALUES (1, 1, 'i::medchem_small_molecule:1'), (1, 2, 'i::medchem_small_molecule:2'),
  (1, 3, 'i::medchem_small_molecule:3'), (2, 1, 'i::medchem_small_molecule:3'), (2, 2, 'i::medchem_small_molecule:4'),
  (3, 1, 'i::medchem_small_molecule:1'), (5, 1, 'i::modified_large_molecule:5'), (6, 1, 'r::lmr_protein_lot:6');
SELECT setval('views_view_id_seq', 100), setval('categories_category_id_seq', 100), setval('molecule_lists_list_id_seq', 100);
INSERT INTO molecules VALUES ('i::medchem_small_molecule:1', 'RG-1', 'COMPOUNDS'), ('i::medchem_small_molecule:2', 'RG-2', 'COMPOUNDS'),
  ('i::medchem_small_molecule:3', 'RG-3', 'COMPOUNDS'), ('i::medchem_small_molecule:4', 'RG-4', 'COMPOUNDS'),
  ('i::modified_large_molecule:5', 'LM-5', 'LARGE_MOLECULES'), ('r::lmr_protein_lot:6', 'PL-6', 'LMR_PROTEIN_LOTS');
INSERT INTO vqt_query_results VALUES (77, 1, 'i::medchem_small_molecule:4'), (77, 2, 'i::medchem_small_molecule:2');
-- The page of compound 1: four IC50 results of Kinase A (one a text), one of Target B, PK, a property, two structures
INSERT INTO assay_results (molecule_druid, assay_id, result_type_id, value, text_value, date_assayed) VALUES
  ('i::medchem_small_molecule:1', 101, 1, 1, NULL, '2024-01-10'), ('i::medchem_small_molecule:1', 101, 1, 2, NULL, '2024-01-11'),
  ('i::medchem_small_molecule:1', 101, 1, 3, NULL, '2024-01-12'), ('i::medchem_small_molecule:1', 101, 1, NULL, '>10', '2024-01-13'),
  ('i::medchem_small_molecule:1', 301, 1, 4, NULL, '2024-01-14');
INSERT INTO pk_data VALUES ('i::medchem_small_molecule:1', 'S1', 'rat', 'iv', 1, 'mg/kg', 'AUC', 120, 'ng*h/mL');
INSERT INTO molecule_properties VALUES ('i::medchem_small_molecule:1', 1, 'MW', '46.07', 'float', 'Compound Properties', NULL);
INSERT INTO molecule_lots VALUES ('i::modified_large_molecule:5', 1, 1, 'BioReg ID', 'BR-55');
INSERT INTO structures VALUES (1, 1, E'ethanol\n  test\n\n  3  2  0  0  0  0  0  0  0  0999 V2000\n'
  '    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n'
  '    1.2990    0.7500    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n'
  '    2.5981    0.0000    0.0000 O   0  0  0  0  0  0  0  0  0  0  0  0\n  1  2  1  0  0  0  0\n  2  3  1  0  0  0  0\nM  END\n'),
  (1, 2, E'ethene\n  test\n\n  2  1  0  0  0  0  0  0  0  0999 V2000\n'
  '    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n'
  '    1.3000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n  1  2  2  0  0  0  0\nM  END\n');
-- Filters: the query run, MW (sorted by its retrievable), structure and assay filterables; MW and structures of compounds 1-3
INSERT INTO filterables VALUES (1, NULL, 'QR', 'Query run', 'query_run_id', 'System', NULL, NULL),
  (2, 'COMPOUNDS', 'PROP', 'MW', 'float', 'Compound Properties', 'g/mol', 3), (3, 'COMPOUNDS', 'RET', 'MW', 'float', 'Retrievables', 'g/mol', NULL),
  (12, 'COMPOUNDS', 'STRUCT', 'Structure', 'structure', 'Compound Properties', NULL, NULL),
  (20, NULL, 'ASSAY', 'Assay value', 'assay', 'Assays', NULL, 21), (21, NULL, 'RET', 'Assay result', 'assay_result', 'Retrievables', NULL, NULL),
  (22, NULL, 'ASSAYDATE', 'Assay date', 'assaydate', 'Assays', NULL, 21);
INSERT INTO filterable_parameters VALUES (1, 'Query run', 'query_run_id'), (2, 'Molecular weight', 'mw'), (12, 'Structure', 'molfile');
INSERT INTO molecule_properties VALUES ('i::medchem_small_molecule:2', 1, 'MW', '30.07', 'float', 'Compound Properties', NULL),
  ('i::medchem_small_molecule:3', 1, 'MW', '60.1', 'float', 'Compound Properties', NULL),
  ('i::medchem_small_molecule:4', 1, 'MW', 'n/a', 'float', 'Compound Properties', NULL);
INSERT INTO assay_results (molecule_druid, assay_id, result_type_id, value, date_assayed) VALUES ('i::medchem_small_molecule:2', 101, 1, 5, '2023-05-01');
UPDATE structures SET smiles = CASE position WHEN 1 THEN 'OCC' ELSE 'C=C' END WHERE root_number = 1;
INSERT INTO structures VALUES (3, 1, E'propanol\n  test\n\n  4  3  0  0  0  0  0  0  0  0999 V2000\n'
  '    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n'
  '    1.2990    0.7500    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n'
  '    2.5981    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n'
  '    3.8971    0.7500    0.0000 O   0  0  0  0  0  0  0  0  0  0  0  0\n  1  2  1  0  0  0  0\n  2  3  1  0  0  0  0\n  3  4  1  0  0  0  0\nM  END\n', 'OCCC');
-- IC50 experiments of compound 1 for Kinase A, one with a curve; VQT folders and history of alice's
INSERT INTO chart_experiments (experiment_id, molecule_druid, assay_id, result_type_id, experiment_date, experiment_index, notebook,
  preferred_name, result_key, scientist_name, value, curve_exists) VALUES
  (1, 'i::medchem_small_molecule:1', 101, 1, '2024-01-10', 1, 'NB-1', 'RG-1', 'K1', 'Ada', 1.0, true),
  (2, 'i::medchem_small_molecule:1', 101, 1, '2024-01-11', 2, 'NB-2', 'RG-1', 'K2', 'Bo', NULL, false);
INSERT INTO chart_data_points VALUES (1, 0.1, 10, 1), (1, 1, 50, 1), (1, 10, 90, 1);
INSERT INTO chart_fit_parameters VALUES (1, 'IC50MAXVALUE', 100), (1, 'IC50MINVALUE', 0), (1, 'IC50IP', 1), (1, 'IC50SLOPE', 1);
INSERT INTO vqt_folder_items (item_id, query_id, text, leaf, item_type, entity_type_code, shared, owner, parent_item_id) VALUES
  (1, NULL, 'Alice folder', false, 'FOLDER', NULL, true, 'alice', NULL), (2, 501, 'Potent compounds', true, 'QUERY', 'COMPOUND', true, 'alice', 1),
  (3, 502, 'Lots query', true, 'QUERY', 'PROTEIN_LOT', true, 'alice', 1), (4, 503, 'Private compounds', true, 'QUERY', 'COMPOUND', false, 'alice', NULL);
INSERT INTO vqt_history (query_id, text, entity_type_code, owner) VALUES (601, 'Run 1', 'COMPOUND', 'alice'), (602, 'Run 2', 'PROTEIN_LOT', 'alice');
